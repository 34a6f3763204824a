#!/usr/bin/env python3
"""Works out which files of src/main/java compile, and writes the rest into pom.xml's
out-of-build list (between the OUT-OF-BUILD markers). A file is in when it compiles and every
project file it uses is in; javac checks the in-set alone until it compiles clean.
Run from the project's root after `mvn generate-sources`. Usage: build/outlist.py [--dry]"""
import os, re, subprocess, sys, tempfile, collections

ROOT = "src/main/java"
tmp = tempfile.mkdtemp()
subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + tmp + "/cp.txt"],
               capture_output=True)
cp = open(tmp + "/cp.txt").read().strip() + ":target/aar-classes"
files = sorted(os.path.join(d, f)[len(ROOT) + 1:] for d, _, fs in os.walk(ROOT) for f in fs if f.endswith(".java"))
extra = [os.path.join(d, f) for r in ("stubs/sdk/src/main/java", "target/generated-sources/r")
         for d, _, fs in os.walk(r) for f in fs if f.endswith(".java")]

def javac(rels, implicit):
    srcs = [os.path.join(ROOT, r) for r in rels] + extra
    with open(os.path.join(tmp, "src.txt"), "w") as f:
        f.write("\n".join(srcs))
    args = ["javac", "-J-Xmx3g", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
            "-d", os.path.join(tmp, "out"), "-cp", cp, "@" + os.path.join(tmp, "src.txt")]
    if not implicit:
        args[1:1] = ["-implicit:none", "-sourcepath", os.path.join(tmp, "none")]
    err = subprocess.run(args, capture_output=True, text=True).stderr
    bad = set()
    for m in re.finditer(r"^(.*?\.java):\d+: error:", err, re.M):
        p = os.path.normpath(m.group(1))
        if p.startswith(ROOT + "/"):
            bad.add(p[len(ROOT) + 1:])
        elif p.startswith("stubs/"):
            sys.exit("outlist: stubs/ does not compile:\n" + err[:3000])
    return bad

# which project files each file uses (by names, imports and package)
info = {}
by_fqn = {}
for r in files:
    fqn = r[:-5].replace("/", ".")
    by_fqn[fqn] = r
pkg_of = {r: r.rsplit("/", 1)[0].replace("/", ".") if "/" in r else "" for r in files}
simple = collections.defaultdict(list)
for r in files:
    simple[os.path.basename(r)[:-5]].append(r)
users = collections.defaultdict(set)
for r in files:
    text = open(os.path.join(ROOT, r), encoding="utf-8", errors="replace").read()
    imps = set(re.findall(r"^import\s+([\w.]+)\s*;", text, re.M))
    stars = set(re.findall(r"^import\s+([\w.]+)\.\*\s*;", text, re.M))
    toks = set(re.findall(r"\b[A-Za-z_]\w*\b", text))
    for t in toks:
        for b in simple.get(t, ()):
            if b == r:
                continue
            fb = b[:-5].replace("/", ".")
            if pkg_of[b] == pkg_of[r] or fb in imps or pkg_of[b] in stars or fb in text:
                users[b].add(r)
    for imp in imps:
        b = by_fqn.get(imp)
        if b and b != r:
            users[b].add(r)

def closure(bad):
    out, todo = set(bad), list(bad)
    while todo:
        for u in users[todo.pop()]:
            if u not in out:
                out.add(u); todo.append(u)
    return out

out = closure(javac(files, True))
while True:
    ins = [f for f in files if f not in out]
    bad = javac(ins, False) if ins else set()
    if not bad:
        break
    out = closure(out | bad)
print(f"in the build: {len(files) - len(out)}   out: {len(out)}")
if "--dry" in sys.argv:
    sys.exit(0)
pom = open("pom.xml").read()
a, b = "<!-- OUT-OF-BUILD START -->\n", "<!-- OUT-OF-BUILD END -->"
i, j = pom.index(a) + len(a), pom.index(b)
# Maven reads "$$" as "$": a "?" stands for each "$" of a file name
body = "".join(f"            <exclude>{f.replace('$', '?')}</exclude>\n" for f in sorted(out))
open("pom.xml", "w").write(pom[:i] + body + pom[j:])
