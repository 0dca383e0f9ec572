/*
 * Jackson-mapped set of programme entries for one service, pairing a list of Program objects with
 * the three ids that identify that service.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EpgContent {
	@JsonProperty("service_network_id")
	Integer networkId;

	@JsonProperty("epg_info")
	List<Program> programs;

	@JsonProperty("service_service_id")
	Integer serviceId;

	@JsonProperty("service_ts_id")
	Integer tsId;

	public Integer getNetworkId() {
		return networkId;
	}

	public List<Program> getPrograms() {
		return programs;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public Integer getTsId() {
		return tsId;
	}

	public void setNetworkId(Integer networkId) {
		this.networkId = networkId;
	}

	public void setPrograms(List<Program> programs) {
		this.programs = programs;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public void setTsId(Integer tsId) {
		this.tsId = tsId;
	}

}
