package com.zalvezo.aidoo.UI.utils;

import android.graphics.drawable.Drawable;

/**
 * Holds one header tab. The ints id, positionInLayout and layoutId start at -1, meaning "not set
 * yet". icon and listener stay null unless given, and texte starts empty.
 */
public class HeaderTab {

	private int id = -1;
	private int positionInLayout = -1;
	private int layoutId = -1;
	private Drawable icon = null;
	private String texte = "";
	private HeaderFragment.HeaderTabListener listener = null;
	
	public HeaderTab(){
		
	}
	
	/**
	 * The listener stays null with this constructor; only the four-argument form or setListener
	 * supplies one.
	 */
	public HeaderTab(int id, Drawable icon, String texte){
		this.id =id;
		this.icon = icon;
		this.texte = texte;
	}
	
	public HeaderTab(int id, Drawable icon, String texte, HeaderFragment.HeaderTabListener listener){
		this.id =id;
		this.icon = icon;
		this.texte = texte;
		this.listener = listener;
	}
	
	/**
	 * These constructors leave id at -1 until setId is called.
	 */
	public HeaderTab(Drawable icon, String texte){
		this.icon = icon;
		this.texte = texte;
	}
	
	public HeaderTab(Drawable icon, String texte, HeaderFragment.HeaderTabListener listener){
		this.icon = icon;
		this.texte = texte;
		this.listener = listener;
	}
	
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the icon
	 */
	public Drawable getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	/**
	 * @return the texte
	 */
	public String getTexte() {
		return texte;
	}
	/**
	 * @param texte the texte to set
	 */
	public void setTexte(String texte) {
		this.texte = texte;
	}


	/**
	 * @return the listener
	 */
	public HeaderFragment.HeaderTabListener getListener() {
		return listener;
	}


	/**
	 * @param listener the listener to set
	 */
	public void setListener(HeaderFragment.HeaderTabListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the layoutId
	 */
	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * @param layoutId the layoutId to set
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * @return the positionInLayout
	 */
	public int getPositionInLayout() {
		return positionInLayout;
	}

	/**
	 * @param positionInLayout the positionInLayout to set
	 */
	public void setPositionInLayout(int positionInLayout) {
		this.positionInLayout = positionInLayout;
	}	
	
}
