package com.tordalia.app.utils;

/**
 * The goods shown by the gold mall detail activity, read by its tab fragments.
 */
public interface GoldMallDescData {
	public String getDesc();

	/**
	 * A setter lets any fragment change the shared goods for the other tabs too.
	 */
	public void setDesc(String desc);

	public String getGoodsId();

	public void setGoodsId(String goodsId);
}
