/*
 * Pairs a statistic's label with its value, both as text.
 */
package com.wellaren.data;

public class StatisticRow {
	public String label;
	public String value;
}
