// Stand-in for Umeng update SDK's UpdateResponse: what the update check found.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;

	public UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
