/*
 * String constants for logical and arithmetic operators, comparison symbols and value type codes
 * used in expressions.
 */
package wl.searchcore.exp;

public abstract class ExpSymbols {
	public static final String FALSE = "false";
	public static final String TRUE = "true";
	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String SUM = "+";
	public static final String DEC = "-";
	public static final String DIV = "/";
	public static final String MUL = "*";
	/**
	 * LIKE and EQ share ":", the field:value separator used in query clauses.
	 */
	public static final String LIKE = ":";
	public static final String IN = "in";
	public static final String NUMBER = "d";
	public static final String STRING = "s";
	/**
	 * DEFAULT_TYPE has the same value as NUMBER.
	 */
	public static final String DEFAULT_TYPE = "d";

	// 比较运算符
	public static final String GT = ">";
	public static final String GE = ">=";
	public static final String LT = "<";
	public static final String LE = "<=";
	public static final String EQ = ":";
	public static final String NE = "!=";
	public static final String NESQL = "<>";

	/**
	 * CONCAT and SUM share "+".
	 */
	public static final String CONCAT = "+";

}
