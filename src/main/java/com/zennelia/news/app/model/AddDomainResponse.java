/*
 * Holds a domain and its integer id, with Lombok-generated accessors and constructors.
 */
package com.zennelia.news.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddDomainResponse {
    private String domain;
    private int id;
}
