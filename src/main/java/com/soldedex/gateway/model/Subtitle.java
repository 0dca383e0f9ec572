package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One subtitle track of a service (an entry of "subt_info").
 */
public class Subtitle {

	@JsonProperty("subt_id")
	Integer id;

	@JsonProperty("subt_language")
	String language;

	public Integer getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

}
