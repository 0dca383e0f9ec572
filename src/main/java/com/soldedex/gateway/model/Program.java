/*
 * Jackson-mapped event with an id, a name and Long start and end times; EpgContent and Service
 * both hold lists of it.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Program {

	@JsonProperty("event_endtime")
	Long endtime;

	@JsonProperty("event_id")
	Integer id;

	@JsonProperty("event_name")
	String name;

	@JsonProperty("event_starttime")
	Long startime;

	public Long getEndtime() {
		return endtime;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getStartime() {
		return startime;
	}

	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartime(Long startime) {
		this.startime = startime;
	}

}
