/*
 * Keeps one shared registry of per-endpoint connection settings, keyed by endpoint URL in
 * insertion order. getSetting creates settings lazily on first lookup, getSettings copies them out
 * as an array, and setSettings replaces the whole registry.
 */
package jp.ac.calneria.sanken.sparql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * エンドポイントごとの接続情報を管理する
 */
public class EndpointSettingsManager{

	public static EndpointSettingsManager instance = new EndpointSettingsManager();

	private Map<String, EndpointSettings> settings = new LinkedHashMap<String, EndpointSettings>();

	/**
	 * エンドポイントの接続情報を取得する．初めてのエンドポイントなら作成する
	 * @param endpoint エンドポイントURL
	 * @return 接続情報
	 */
	public EndpointSettings getSetting(String endpoint){
		EndpointSettings setting = settings.get(endpoint);
		// An unknown endpoint gets fresh settings that are stored, so later calls with the same
		// URL return the same object.
		if(setting == null){
			setting = new EndpointSettings(endpoint);
			settings.put(endpoint, setting);
		}
		return setting;
	}

	/**
	 * @return すべての接続情報
	 */
	public EndpointSettings[] getSettings(){
		return settings.values().toArray(new EndpointSettings[0]);
	}

	/**
	 * 接続情報を置き換える
	 * @param settings 接続情報
	 */
	public void setSettings(EndpointSettings[] settings){
		this.settings.clear();
		for(EndpointSettings setting : settings){
			this.settings.put(setting.getEndpoint(), setting);
		}
	}
}
