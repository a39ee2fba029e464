/*
 * Two-level tag tree: a list of group tags, each with an int id, a title, parent and enterprise
 * ids, an optional list of child tags and a local expanded flag. Child tags carry the same id,
 * title and parent fields without children, so the tree stops at two levels.
 */
package com.melnovan.bean;

import java.util.List;

public class UTag {
	private List<GroupTags> tags;

	public List<GroupTags> getTags() {
		return tags;
	}

	public void setTags(List<GroupTags> tags) {
		this.tags = tags;
	}

	public class GroupTags {
		/**
		 * The id is an int while parent_id is a String, so matching a child's parent to a group's
		 * id means converting one side.
		 */
		private int id;
		private String title;
		private String parent_id;
		private String enterprise_id;
		private List<ChildTag> child_tag;
		/**
		 * Starts false and changes only through setExpand.
		 */
		private boolean isExpand = false;

		public List<ChildTag> getChild_tag() {
			// An empty child list is replaced by null on read, so callers see null both when no
			// list was given and when it was empty. A group holding [] returns null and keeps null
			// afterwards, while a list of two children is returned as is.
			if (child_tag!=null&&child_tag.size() == 0) {
				// Clearing an already empty list changes nothing; the field is then dropped so
				// later reads take the null path directly.
				child_tag.clear();
				child_tag = null;
			}
			return child_tag;
		}

		public String getEnterprise_id() {
			return enterprise_id;
		}

		public int getId() {
			return id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public String getTitle() {
			return title;
		}

		public boolean isExpand() {
			return isExpand;
		}

		public void setChild_tag(List<ChildTag> child_tag) {
			this.child_tag = child_tag;
		}

		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}

		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	public class ChildTag {
		private int id;
		private String title;
		private String parent_id;
		private String enterprise_id;

		public String getEnterprise_id() {
			return enterprise_id;
		}

		public int getId() {
			return id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public String getTitle() {
			return title;
		}

		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
