#!/usr/bin/env bash
# Part of the build (pom.xml, generate-sources): puts the unpacked AARs' classes into
# target/aar-classes and target/classes (Maven puts no AAR on a class path), and runs Debian's aapt over src/main/res and each AAR's res/ to make
# R for com.valnorix.higo and for each AAR's package, and target/app-res.apk, the resource
# package that Robolectric loads (named in target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "aapt.sh: $fw missing (apt-get install aapt android-framework-res)"; exit 1; }
mkdir -p $t/classes $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r $t/aar-classes/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} -I "$fw" \
  -J $t/generated-sources/r -F $t/app-res.apk
# the project holds its own com.valnorix.higo.Manifest (the permission that the manifest declares)
rm -f $t/generated-sources/r/com/valnorix/higo/Manifest.java
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/app-res.apk
android_custom_package=com.valnorix.higo
P
