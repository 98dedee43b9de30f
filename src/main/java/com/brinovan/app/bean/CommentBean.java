/*
 * Holds result, info and status with a list of comments. Each comment carries its author, text,
 * time, rank, like state and count, and goods name. It also holds a list of replies, each with its
 * own author, text, time and rank, and a list of images, each given at two sizes.
 */
package com.brinovan.app.bean;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: CommentBean 
 */
public class CommentBean implements Serializable{

	public int result;
	public String info;
	public int status;
	public List<Data> data;
	
	public static class Data {
		public String comment_id;
		public String user_name;
		public String content;
		public String time;
		public String comment_rank;
		public String picurl;
		public String is_like;
		public String like_num;
		public String goods_name;
		public List<Reply> reply;
		public List<CommentImage> comment_img;
		
		public static class CommentImage{
			/**
			 * 原始图
			 */
			public String img_url;
			/**
			 * 缩略图
			 */
			public String img_thumb_url;
		}
		
		public static class  Reply{
			public String user_name;
			public String content;
			public String time;
			public String comment_rank;
		}
	}
}
