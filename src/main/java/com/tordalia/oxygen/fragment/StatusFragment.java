/*
 * Fragment base that saves and restores the public fields of its runtime subclass through
 * reflection. onSaveInstanceState walks those fields and reads each Integer and List field through
 * a getX getter, storing the value under the field's name. onCreate walks the saved keys, finds
 * the public field with the same name, and passes the stored value to a matching setX setter. A
 * subclass takes part only with public fields plus public getters and setters, and any field whose
 * lookup fails is skipped without error.
 */
package com.tordalia.oxygen.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StatusFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreFromSavedInstanceState(savedInstanceState);
		}
	}

	/**
	 * 获取savedInstanceState保存的数据
	 */
	protected void restoreFromSavedInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.keySet() != null) {
			for (String s : savedInstanceState.keySet()) {
				try {
					// getField finds only public fields, inherited ones included. Keys that match
					// no field throw NoSuchFieldException and are skipped.
					Field f = this.getClass().getField(s);
					if (f.getType().equals(Integer.class)) {
						setValue(f, savedInstanceState.get(s));
					}else if (f.getType().equals(List.class)) {
						setValue(f, savedInstanceState.get(s));
					}
				} catch (NoSuchFieldException e) {

				}
			}
		}
	}

	/**
	 * 保存自定义数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (Field f : this.getClass().getFields()) {
			if (f.getType().equals(Integer.class)) {
				// 获取值
				Integer i = (Integer) getFieldGetMethod(f);
				if (i != null) {
					// Null values are not written, so on restore the field keeps its initial
					// value.
					outState.putInt(f.getName(), i);
				}
			}else if (f.getType().equals(List.class)) {
				List<?> list = (List<?>) getFieldGetMethod(f);
				
				// Only non-empty ArrayLists whose first element is Parcelable are saved, and only
				// that first element is checked. Empty lists and other List types are dropped.
				if(list != null && list instanceof ArrayList<?> &&
						!list.isEmpty() && list.get(0) instanceof Parcelable){
					outState.putParcelableArrayList(f.getName(), (ArrayList<? extends Parcelable>) list);
				}
			}
		}
	}

	private Object getFieldGetMethod(Field f) {

		Object o = null;
		// A field named "pageIndex" is read through getPageIndex().
		StringBuffer sb = new StringBuffer("get");
		sb.append(Character.toUpperCase(f.getName().charAt(0)));
		sb.append(f.getName().substring(1));
		try {
			Method m = this.getClass().getMethod(sb.toString());
			o = m.invoke(this);
		} catch (NoSuchMethodException e) {
			// 没有测试到则忽略，会有一些字段取不到的情况
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return o;
	}
	
	private void setValue(Field f, Object obj) {
		
		StringBuffer sb = new StringBuffer("set");
		sb.append(Character.toUpperCase(f.getName().charAt(0)));
		sb.append(f.getName().substring(1));
		try {
			// The setter's parameter type must equal the field type exactly, Integer or List, so
			// setX(int) is not found.
			Method m = this.getClass().getMethod(sb.toString(), f.getType());
			m.invoke(this, obj);
		} catch (NoSuchMethodException e) {
			// 没有测试到则忽略，会有一些字段取不到的情况
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}
}
