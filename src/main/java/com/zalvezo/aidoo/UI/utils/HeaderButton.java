/*
 * Holds a header button's label, icon, click listener and id, filled by the four-argument
 * constructor or by the setters. It does no work itself: whatever view reads these values decides
 * how they are shown and when the listener fires.
 */
package com.zalvezo.aidoo.UI.utils;

import android.view.View;

public class HeaderButton {

	private String texte;
	private int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private int icon;
	private View.OnClickListener listener;
	
	public HeaderButton(){}
	
	public HeaderButton(String texte, int icon,View.OnClickListener listener, int id) {
		this.texte = texte;
		this.icon = icon;
		this.listener = listener;
		this.id = id;
	}
	
	public String getTexte() {
		return texte;
	}
	public void setTexte(String texte) {
		this.texte = texte;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public View.OnClickListener getListener() {
		return listener;
	}
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
