/*
 * Carries a domain and its country, with Lombok-generated accessors and both constructors.
 */
package com.zennelia.news.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddDomainRequest {
    private String domain;
    private String country;
}
