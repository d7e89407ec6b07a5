/*
 * AdapterItem with no fields; Lombok @Data generates equals, hashCode and toString.
 */
package com.zennelia.news.app.model;

import lombok.Data;

@Data
public class ArticleLoading implements AdapterItem {
}
