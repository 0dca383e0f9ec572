package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One audio track of a service (an entry of "audio_info").
 */
public class Audio {

	@JsonProperty("audio_id")
	Integer id;

	@JsonProperty("audio_language")
	String language;

	public Integer getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

}
