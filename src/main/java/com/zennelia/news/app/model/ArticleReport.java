/*
 * Holds four strings describing a reported link; Lombok generates accessors, equals, hashCode and
 * both constructors.
 */
package com.zennelia.news.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ArticleReport {
    private String domain;
    private String country;
    private String link;
    private String reason;
}
