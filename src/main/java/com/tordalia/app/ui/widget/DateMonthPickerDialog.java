package com.tordalia.app.ui.widget;

/**
 * 年月选择对话框. The fuel and statistics screens only keep a field of this type; they pick the
 * month with OFDatePicker, so it holds nothing.
 */
public class DateMonthPickerDialog {
}
