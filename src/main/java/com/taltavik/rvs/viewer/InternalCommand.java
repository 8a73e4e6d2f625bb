package com.taltavik.rvs.viewer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON headers of the SDK's own commands. Each header goes into the 512-byte head of a custom data
 * frame; the reply headers are parsed back here.
 */
class InternalCommand {
	/**
	 * Keys shared by every header built here.
	 */
	private static final String KEY_COMMAND_ID = "commandID";
	private static final String KEY_COMMAND_TYPE = "commandType";

	static class CommonCommand {
		/**
		 * Returns null when the header cannot be built.
		 */
		static String getCommandHeadString(int commandID, int commandType) {
			try {
				JSONObject head = new JSONObject();
				head.put(KEY_COMMAND_ID, commandID);
				head.put(KEY_COMMAND_TYPE, commandType);
				return head.toString();
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/**
	 * Custom data split into parts, sent under command id 3.
	 */
	static class StreamerFileCommand {
		/**
		 * Written into every part header, so Get does not read it back.
		 */
		static final int COMMAND_ID = 3;
		private static final String KEY_TOTAL_PART = "totalPart";
		private static final String KEY_INDEX = "index";
		private static final String KEY_DISCRIPTION = "fileDiscription";

		static class PartFileInfo {
			int totalPart;
			int index;
			String fileDiscription;
			byte[] fileData;
		}

		static class Send {
			/**
			 * A null fileDiscription leaves the key out, and Get then returns null for that
			 * header.
			 */
			static String getSendCommandHeader(int totalPart, int index, String fileDiscription) {
				try {
					JSONObject head = new JSONObject();
					head.put(KEY_COMMAND_ID, COMMAND_ID);
					head.put(KEY_TOTAL_PART, totalPart);
					head.put(KEY_INDEX, index);
					head.put(KEY_DISCRIPTION, fileDiscription);
					return head.toString();
				} catch (JSONException e) {
					return null;
				}
			}
		}

		static class Get {
			/**
			 * Returns null when the header is not a part header.
			 */
			static PartFileInfo getFile(String header, byte[] data) {
				if (header == null) {
					return null;
				}
				try {
					JSONObject head = new JSONObject(header);
					PartFileInfo info = new PartFileInfo();
					info.totalPart = head.getInt(KEY_TOTAL_PART);
					info.index = head.getInt(KEY_INDEX);
					info.fileDiscription = head.getString(KEY_DISCRIPTION);
					info.fileData = data;
					return info;
				} catch (JSONException e) {
					return null;
				}
			}
		}
	}

	/**
	 * "GET_STREAMER_LOCATION" is sent as command 1; the streamer replies with type 2 and a JSON body.
	 */
	static class StreamerLocationCommand {

		static class StreamerLocation {
			double latitude;
			double longitude;
		}

		static class Get {
			/**
			 * Missing or unreadable values stay 0.
			 */
			static StreamerLocation getLocation(String command) {
				StreamerLocation location = new StreamerLocation();
				if (command == null) {
					return location;
				}
				try {
					// Bad JSON leaves both values 0, which looks the same as a location at 0, 0.
					JSONObject body = new JSONObject(command);
					// optDouble also falls back to 0 for a value that is not a number.
					location.latitude = body.optDouble("latitude", 0);
					location.longitude = body.optDouble("longitude", 0);
				} catch (JSONException e) {
					// 保持 0
				}
				return location;
			}
		}
	}
}
