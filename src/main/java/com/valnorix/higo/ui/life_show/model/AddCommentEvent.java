/*
 * Holds a post id, an isComment flag and a comment, all set once by the constructor.
 */
package com.valnorix.higo.ui.life_show.model;

public class AddCommentEvent 
{
	public AddCommentEvent(boolean isComment, String lifeID,
			CommentModel comment) 
	{
		super();
		this.isComment = isComment;
		this.lifeID = lifeID;
		this.comment = comment;
	}
	public CommentModel comment;
	public boolean isComment;
	public String lifeID;
}
