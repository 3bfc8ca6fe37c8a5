package jp.ac.calneria.sanken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * バージョン情報の基底クラス
 */
public abstract class Version{

	/**
	 * @return バージョン
	 */
	public abstract String getVersion();

	/**
	 * @return 日付 yyyyMMdd
	 */
	protected abstract String getDateString();

	/**
	 * @return 日付
	 * @throws ParseException 日付がyyyyMMdd形式でない
	 */
	public Date getDate() throws ParseException{
		return new SimpleDateFormat("yyyyMMdd").parse(getDateString());
	}
}
