package jp.co.calvotor.nailpri.model;

import android.text.InputType;

/**
 * 入力のルールの列挙型
 * 
 */
public enum InputRule {

	/**
	 * ユーザ名の設定値
	 */
	USER_NAME(true, 0,
			0, 20, null),
	/**
	 * ひとこと紹介の設定値
	 */
	INTRODUCTION(false, 0,
			0, 100, null),
	/**
	 * WEBサイトの設定値
	 */
	WEB_SITE(false, InputType.TYPE_TEXT_VARIATION_URI,
			0, 100, "http[s]?://.*"),
	/**
	 * 年齢の設定値
	 */
	USER_AGE(false, InputType.TYPE_CLASS_NUMBER, 0, 3, "[0-9]*");

	/**
	 * Arguments run required, inputType, minLength, maxLength, pattern. For example, USER_NAME is
	 * required with 0 to 20 characters. An inputType of 0 sets no input class, and pattern is null
	 * where none applies.
	 */
	private boolean required;
	private int inputType;
	private int maxLength;
	private int minLength;
	private String pattern;

	/**
	 * コンストラクタ
	 * 
	 * @param required
	 * @param inputType
	 * @param minLength
	 * @param maxLength
	 * @param pattern
	 */
	private InputRule(boolean required, int inputType, int minLength, int maxLength,
			String pattern) {
		this.required = required;
		this.inputType = inputType;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.pattern = pattern;
	}

	/**
	 * 必須・不要
	 * @return
	 */
	public boolean isRequired() {
		return required;
	}
	/**
	 * Input Type
	 * @return
	 */
	public int getInputType() {
		return inputType;
	}

	/**
	 * 最小値
	 *
	 * @return
	 */
	public int getMinLength() {
		return minLength;
	}

	/**
	 * 最大値
	 * @return 最大値
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * パターン
	 * @return パターン
	 */
	public String getPattern() {
		return pattern;
	}
}
