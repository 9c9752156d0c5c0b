package com.zalvezo.sync.entity;

/** Class permettant de détecter la provenance du champ généré dans les écrans de synchro     */
public class SyncFieldLinked
{
	private String fieldName;
	/**
	 * Both flags start false and are independent, so a field can be linked to actions, to orders,
	 * to both or to neither.
	 */
	private boolean isLinkedToActions = false;
	private boolean isLinkedToOrders = false;

	public String getFieldName()
	{
		return fieldName;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public boolean isLinkedToActions()
	{
		return isLinkedToActions;
	}

	public void setLinkedToActions(boolean isLinkedToActions)
	{
		this.isLinkedToActions = isLinkedToActions;
	}

	public boolean isLinkedToOrders()
	{
		return isLinkedToOrders;
	}

	public void setLinkedToOrders(boolean isLinkedToOrders)
	{
		this.isLinkedToOrders = isLinkedToOrders;
	}
}
