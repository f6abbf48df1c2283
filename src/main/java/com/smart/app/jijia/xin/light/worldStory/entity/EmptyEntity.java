package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * 空的Entity
 */
public class EmptyEntity {
}
