package com.elrerel.lib.module.bus.event;

/**
 * A task was deleted on the server; lists drop the row stored by CommonSPUtils.setNeedDeleteTaskId.
 */
public class DelTaskEvent {
}
