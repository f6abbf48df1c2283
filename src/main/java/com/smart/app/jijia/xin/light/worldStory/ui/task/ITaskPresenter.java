/*
 * Empty generic interface that BaseTaskPresenter implements with its own type parameter.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.task;

public interface ITaskPresenter<T> {
}
