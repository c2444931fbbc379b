/*
 * Supplies the items of a numeric wheel: each integer from minValue to maxValue inclusive,
 * formatted with an optional String.format pattern.
 */
package hainan.com.cn.common.picker;

/**
 * 数字滚轮的数据：minValue到maxValue
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// Inclusive count: 1 to 12 gives 12 items. If max is below min the count is zero or
		// negative, and getItem returns null for every index.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Example: min 1, format "%02d" and index 0 give "01".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
}
