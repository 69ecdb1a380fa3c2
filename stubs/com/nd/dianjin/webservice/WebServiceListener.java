/*
 * Stand-in for the DianJin SDK's answer callback (com.nd.dianjin), which can't be had here; see
 * DianJinPlatform.
 */
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {

	void onResponse(int responseCode, T t);
}
