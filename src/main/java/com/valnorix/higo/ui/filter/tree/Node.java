/*
 * Generic tree node holding a tag, a data value, a parent link, a lazily created list of children
 * and a depth. Nodes are linked through addChild, which sets the child's parent and makes its
 * depth one more than the parent's; the second constructor does the same for a new node. Ancestor
 * and descendant lists are rebuilt recursively on each call. Serializing a node also writes its
 * parent and children, so the data values must be serializable as well.
 */
package com.valnorix.higo.ui.filter.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树中的每个节点
 * 
 * @param <T> 节点数据类型
 */

public class Node<T> implements Serializable
{
	private String tag;//节点标记
	private T data;//节点数据
	private List<Node<T>> children;//子节点
	private Node<T> parent;//父节点
	private int mDepth = 0;//记录节点所在的深度

	// 创建root节点
	public Node()
	{	
	}

	// 创建子节点
	public Node(Node parentNode)
	{
		parentNode.addChild(this);
	}

	/**
	 * Children stays null until the first addChild, so getChildren returns null for a node that
	 * never had a child.
	 */
	private void initChildren()
	{
		if (null == children)
			children = new ArrayList<Node<T>>();
	}

	public boolean isLeaf()
	{
		return children == null || children.isEmpty();
	}

	public void addChild(Node node)
	{
		initChildren();
		// Depth is copied only at attach time; if the added node already has children, their
		// depths are not recomputed.
		node.setParent(this);
		//子节点的深度 永远比父节点大1
		node.setmDepth(mDepth+1);
		children.add(node);
	}
	
	//取得祖先结点
	public List<Node<T>> getElders()
	{
		// Result runs nearest first: parent, grandparent and so on up to the root; a root gets an
		// empty list.
		List<Node<T>> elderList = new ArrayList<>();
		if (parent != null)
		{
			elderList.add(parent);
			elderList.addAll(parent.getElders());
		}
		return elderList;
	}

	//取得子孙结点
	public List<Node<T>> getJuniors()
	{
		// Depth-first pre-order, each child before its own descendants: for A with children B
		// (holding C) and D, A.getJuniors() gives B, C, D.
		List<Node<T>> juniorList = new ArrayList<>();
		if (children != null)
		{
			for (Node<T> child : children)
			{
				juniorList.add(child);
				juniorList.addAll(child.getJuniors());
			}
		}
		return juniorList;
	}

	public List<Node<T>> getChildren()
	{
		return children;
	}
	
	//删除本结点
	public boolean deleteNode()
	{
		//从父结点的子结点列表中删除本节点
		if (parent != null)
		{
			List<Node<T>> nodes = getParent().getChildren();

			for (int i = 0; i < nodes.size(); i++)
			{
				Node<T> node = nodes.get(i);
				// Matches by identity, not equals, and removes only the first match; this node
				// keeps its parent reference and depth afterwards.
				if (node == this)
				{
					nodes.remove(i);
					return true;
				}
			}
		}
		return false;
	}
	
	//递归遍历子节点
    public void traverse()
    {
        if(!this.isLeaf())
        {
            for(Node<T> node:this.getChildren())
            {
            	node.traverse();
            }
        }
    }
	
	public Node getParent()
	{
		return parent;
	}

	public void setParent(Node<T> parent)
	{
		this.parent = parent;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public T getData()
	{
		return data;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public void setmDepth(int mDepth)
	{
		this.mDepth = mDepth;
	}

	public int getmDepth()
	{
		return mDepth;
	}
}
