package jp.co.calvotor.nailpri.database;

/**
 * SQL構文の単一構造体
 *
 */
public class SqlStatement {
	private String sql;
	
	/**
	 * Bound in order to the ? marks in sql, so the count must match. The array is kept as given,
	 * so later changes by the caller show through.
	 */
	private String[] args;
	
	/**
	 * SQL文の取得
	 * @return SQL構文文字列
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * SQL文の設定
	 * @param sql SQL文
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * SQL文の?にあたる部分に設定される文字列の配列を設定
	 * @param args 文字列の配列
	 */
	public void setArgs(String[] args) {
		this.args = args;
	}
	
	/**
	 * SQL文の?にあたる部分に設定される文字列の配列を取得
	 * @return 文字列配列
	 */
	public String[] getArgs() {
		return args;
	}
}
