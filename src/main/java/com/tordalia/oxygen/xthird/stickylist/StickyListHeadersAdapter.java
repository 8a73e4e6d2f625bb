package com.tordalia.oxygen.xthird.stickylist;

/**
 * 分组列表适配器: getHeaderId 相同的相邻项属于同一组, getHeaderView 给出该组的标题View.
 * 取自 se.emilsjolander:stickylistheaders
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
