package com.melnovan.util;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Marks one tab of a row selected and the others not: its text turns blue and, for icon tabs, its
 * icon is swapped for the selected one.
 */
public class TabSelector {
	private static final int NORMAL_COLOR = Color.parseColor("#808080");
	private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");

	private List<ImageView> icons;
	private Integer[] normalIcons;
	private Integer[] selectedIcons;
	private List<TextView> texts;

	/**
	 * Text-only tabs. icons stays null, so select never touches icons.
	 */
	public TabSelector(List<TextView> texts) {
		this.texts = texts;
	}

	public TabSelector(List<ImageView> icons, Integer[] normalIcons, Integer[] selectedIcons, List<TextView> texts) {
		this.icons = icons;
		this.normalIcons = normalIcons;
		this.selectedIcons = selectedIcons;
		this.texts = texts;
	}

	/**
	 * texts sets the tab count. With icons, the icon list and both arrays need at least that many
	 * entries. An index outside the range leaves every tab unselected.
	 */
	public void select(int index) {
		for (int i = 0; i < texts.size(); i++) {
			boolean selected = i == index;
			texts.get(i).setSelected(selected);
			texts.get(i).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
			if (icons != null) {
				icons.get(i).setImageResource(selected ? selectedIcons[i] : normalIcons[i]);
			}
		}
	}
}
