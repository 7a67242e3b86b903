package com.belteren.whllcz.entity;

/**
 * 服务器应答：code、message 和 data(运单 YDEntity 列表)，同 JsonYdEntity
 */
public class YDRsData extends JsonYdEntity {
}
