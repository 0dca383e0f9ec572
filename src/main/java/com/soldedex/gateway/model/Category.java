/*
 * Jackson-mapped category with an id, a name and a list of integer indexes, each stored under a
 * snake_case JSON key.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Category {

	@JsonProperty("service_index")
	List<Integer> channelIds;

	@JsonProperty("category_id")
	Integer id;

	@JsonProperty("category_name")
	String name;

	public List<Integer> getChannelIds() {
		return channelIds;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
