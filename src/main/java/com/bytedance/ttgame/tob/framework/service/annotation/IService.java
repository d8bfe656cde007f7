package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Marks an interface whose implementation ServiceManager hands out.
 */
public interface IService {
}
