/*
 * Screen that carries the id of the article being commented on. The id is set at construction and
 * can be replaced later through the setter.
 */
package com.ixberia.rgc.android.model;

public class CommentScreen extends Screen {

	private static final long serialVersionUID = -4903979729445306215L;
	private String idOfCommentedArticle;

	/**
	 * No null check is made, so the id is stored as given.
	 */
	public CommentScreen(String idOfCommentedArticle) {
		this.idOfCommentedArticle = idOfCommentedArticle;
	}

	public String getIdOfCommentedArticle() {
		return idOfCommentedArticle;
	}

	public void setIdOfCommentedArticle(String idOfCommentedArticle) {
		this.idOfCommentedArticle = idOfCommentedArticle;
	}
}
