// Stand-in for the SMS verification SDK's event listener (EventHandler).
package cn.smssdk;

public abstract class EventHandler {
	/** event 1 = supported countries; result -1 = success (data is the list), else data is a Throwable. */
	public abstract void afterEvent(int event, int result, Object data);
}
