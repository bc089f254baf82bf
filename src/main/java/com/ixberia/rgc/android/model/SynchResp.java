/*
 * Top-level sync response holding the parsed contents keyed by connector id, plus the protocol
 * version and language. ContentDelegate puts each finished Content into the map returned by
 * getContents.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SynchResp implements Serializable{

	private static final long serialVersionUID = 3808725365566030544L;
	
	//llave: connectorId, alias: tag
	protected Map<String, Content> contents;
	
	protected Float protVersion;//minima version de protocolo requerida por el servidor (e/cliente)
	
	private String language;

	public Map<String, Content> getContents() {
		// Created lazily on the first call, so the getter never returns null and callers can put
		// into the returned map directly; a repeated connector id replaces the earlier entry.
		if (contents == null) contents = new HashMap<String, Content>();
		return contents;
	}

	public Float getProtVersion() {
		return protVersion;
	}

	public void setProtVersion(Float value) {
		this.protVersion = value;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
