package com.calrenor.finding.bean;

/**
 * Root of the beans that ListEntity can hold. Serializable through Base.
 */
public class Entity extends Base {

}
