/*
 * Collects Solr request settings (returned fields, sort, query text and per-field arguments,
 * paging, filters) and renders them with toMap into a map keyed fl, sort, q, start, rows and fq.
 * getQueryStr starts from the raw query text and adds clauses for each argument whose name exists
 * in the attached IndexSchema. Values are split on whitespace into field:word terms, joined by the
 * chosen QueryOperation or by a single space. setIndexSchema must be called before getQueryStr or
 * toMap whenever queryArgs is non-empty, because every argument is checked against the schema.
 * Filters are joined the same way but without a schema check.
 */
package wl.searchcore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.solr.schema.IndexSchema;
import org.apache.solr.schema.SchemaField;

import wl.searchcore.helper.QueryParamBuilder;
import wl.zs.utils.DateUtils;
import wl.zs.utils.TypeValueUtil;

public class QueryParams {
	/**
	 * Matches runs of non-whitespace; makeQuery turns each run into its own field:word term.
	 */
	private Pattern pattern = Pattern.compile("\\S+");
	// 要返回的字段
	private String fields;

	/**
	 * Names joined after fields by getFields; filled by setFields and addField.
	 */
	private List<String> fieldList = new ArrayList<String>();

	// 排序条件
	private String sort = "";

	// 查询条件
	private String queryStr;

	/**
	 * Values may be a List, a Date for date-typed fields, or any object rendered through
	 * TypeValueUtil.
	 */
	private Map<String, Object> queryArgs = new HashMap<String, Object>();

	// 开始记录条数
	private int start;

	// 一次返回多少条数
	private int rows;

	// 过虑条件
	private String filterStr;

	private Map<String, String> filterArgs = new HashMap<String, String>();

	/**
	 * Null means generated clauses are joined by a single space instead of an operator.
	 */
	private QueryOperation queryOperation;

	private IndexSchema indexSchema;

	/**
	 * 获得要返回的字段,多个字段以","分隔
	 */
	public String getFields() {
		// Nothing set means all fields, written as "*".
		if (fields == null && fieldList.size() == 0) {
			return "*";
		} else {

			StringBuilder sb = new StringBuilder();
			if (fields != null) {
				sb.append(fields);
			}
			for (String field : fieldList) {
				sb.append(",").append(field);
			}

			// Drops the comma left when fields is null or empty, e.g. fields null and list
			// [id,name] gives ",id,name" and then "id,name".
			return sb.length() > 0 && sb.charAt(0) == ',' ? sb.substring(1) : sb.toString();
		}
	}

	/**
	 * 设置要返回的字段,多个字段以","分隔
	 */
	public void setFields(String fields) {
		this.fields = fields;
		// Commas split the tokens, and empty tokens such as the one in "a,,b" are skipped.
		StringTokenizer st = new StringTokenizer(fields, ",");
		while (st.hasMoreTokens()) {
			fieldList.add(st.nextToken());
		}

	}

	public void addField(String field) {
		fieldList.add(field);
	}

	public List<String> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<String> fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * 获得排序,如age desc,salary asc
	 */
	public String getSort() {
		return sort;
	}

	/**
	 * 设置排序
	 * 
	 * @param sort
	 *            eg: age desc,salary asc
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * 获得查询条件
	 */
	public String getQueryStr() {
		StringBuilder sb = new StringBuilder();
		if (queryStr != null) {
			sb.append(queryStr);
		}
		StringBuilder op = new StringBuilder();
		// Built once and reused both inside each argument's terms and between arguments, e.g. "
		// AND " or " ".
		if (queryOperation == null) {
			op.append(" ");
		} else {
			op.append(" ").append(queryOperation).append(" ");
		}
		for (String name : queryArgs.keySet()) {
			Object value = queryArgs.get(name);
			// Arguments not in the schema, or with null values, are dropped without any error.
			if (indexSchema.getFieldOrNull(name) != null && value != null) {
				if (value instanceof List) {
					StringBuilder s = new StringBuilder();
					// Each element of a List value is split into words like a single value.
					for (Object str : (List) value) {
						StringBuilder q = makeQuery(op, name, TypeValueUtil.getStringValue(str));
						// Elements that yield no terms, such as blank strings, add no separator.
						if (s.length() > 0 && q.length() > 0) {
							s.append(op);
						}
						s.append(q);
					}
					if (s.length() > 0) {

						if (sb.length() > 0) {
							sb.append(op);
						}
						sb.append(s);
					}
				} else {
					// Empty strings are skipped; date-typed fields are rendered whole by
					// makeDateQuery rather than split into words.
					if (value.toString().length() != 0) {
						SchemaField sf = indexSchema.getField(name);
						StringBuilder s;
						String fieldType = sf.getType().getTypeName();
						if ("date".equals(fieldType)) {
							s = makeDateQuery(name, value);
						} else {
							s = makeQuery(op, name, TypeValueUtil.getStringValue(value));
						}

						if (s != null && s.length() > 0) {
							if (sb.length() > 0) {
								sb.append(op);
							}
							sb.append(s);
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Example: op " AND ", field "title", q "big dog" builds " AND title:big AND title:dog", then
	 * the leading op is deleted to give "title:big AND title:dog"; blank q returns an empty
	 * builder.
	 */
	private StringBuilder makeQuery(StringBuilder op, String field, String q) {

		Matcher m = pattern.matcher(q);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			sb.append(op).append(field).append(":").append(m.group());
		}
		return sb.length() > 0 ? sb.delete(0, op.length()) : sb;
	}

	private StringBuilder makeDateQuery(String field, Object q) {

		StringBuilder sb = new StringBuilder();
		if (q instanceof Date) {
			// The format escapes the time colons with backslashes so they are not read as field
			// separators by the Solr query parser.
			q = DateUtils.toString((Date) q, "yyyy-MM-dd'T'HH'\\':mm'\\':ss'Z'");
		} else {
			// Non-Date values must be Strings, or the cast throws ClassCastException.
			q = QueryParamBuilder.formatIndexDate((String) q);
		}

		// A null formatter result means no clause for this field.
		if (q == null) {
			return sb;
		}
		sb.append(field).append(":").append(q);
		return sb;
	}

	/**
	 * 设置查询条件
	 */
	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}

	public void addQueryArg(String name, Object value) {
		queryArgs.put(name, value);
	}

	public void removeArg(String name) {
		queryArgs.remove(name);
	}

	public Map<String, Object> getQueryArgs() {
		return queryArgs;
	}

	public void setQueryArgs(Map<String, Object> queryArgs) {
		this.queryArgs = queryArgs;
	}

	/**
	 * 获得开始位置
	 */
	public int getStart() {
		return start;
	}

	/**
	 * 设置开始位置
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 获得返回的行数
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 设置返回的行数
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * 获得过虑条件
	 */
	public String getFilterStr() {
		if (filterStr == null && filterArgs.size() == 0) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			if (filterStr != null) {
				sb.append(filterStr);
			}
			for (String name : filterArgs.keySet()) {
				if (sb.length() > 0) {
					// Filters are joined with the same operator rule as query clauses.
					sb.append(queryOperation == null ? " " : " " + queryOperation + " ");
				}
				sb.append(name).append(":").append(filterArgs.get(name));
			}
			// A separator is never added first, so only a space at the start of filterStr itself
			// is stripped here.
			return sb.length() > 0 && sb.charAt(0) == ' ' ? sb.substring(1) : sb.toString();
		}
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fl", getFields());
		map.put("sort", getSort());
		map.put("q", getQueryStr());
		map.put("start", String.valueOf(getStart()));
		map.put("rows", String.valueOf(getRows()));
		map.put("fq", getFilterStr());
		return map;
	}

	/**
	 * 设置过虑条件
	 */
	public void addFilterStr(String name, String value) {
		filterArgs.put(name, value);
	}

	public void setFilterStr(String filterStr) {
		this.filterStr = filterStr;
	}

	public Map<String, String> getFilterArgs() {
		return filterArgs;
	}

	public void setFilterArgs(Map<String, String> filterArgs) {
		this.filterArgs = filterArgs;
	}

	public QueryOperation getQueryOperation() {
		return queryOperation;
	}

	public void setQueryOperation(QueryOperation queryOperation) {
		this.queryOperation = queryOperation;
	}

	public IndexSchema getIndexSchema() {
		return indexSchema;
	}

	public void setIndexSchema(IndexSchema indexSchema) {
		this.indexSchema = indexSchema;
	}

}
