/*
 * Plain holder; each group's rows are built by DynamicInfo.getItems.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of friendsDynamic: one page of the friends' timeline, in groups; end 0 means more
 * pages follow.
 */
public class DynamicList extends BaseEntity {
	public List<DynamicInfo> dynamic;
	public int end;
}
