/*
 * Abstract subtype of OnCustomClickListener that adds no members.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import com.smart.system.infostream.ui.OnCustomClickListener;

public abstract class StreamClickListener extends OnCustomClickListener {

}
