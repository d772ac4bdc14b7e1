/*
 * Holds an API error response parsed by Gson from the "error", "message" and "errors" fields.
 * getErrorMessage turns it into one text for the user: the message, followed by every string found
 * in the arrays of the "errors" object, with a generic validation sentence removed.
 */
package app.tfs.web.error;

import app.util.StringUtil;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class ApiErrorFormat {

	private static final String TAG = "ApiErrorFormat";


	@SerializedName("error")
	@Expose
	public String error;

	@SerializedName("message")
	@Expose
	public String message;

	@SerializedName("errors")
	@Expose
	public JsonObject errors;

	/**
	 * Returns true for every instance.
	 */
	public boolean isError() {
		return true;
	}

	public String getErrorMessage(Integer httpErrorCode) {
		// "message" is preferred, and "error" is used only when "message" is empty.
		String errorMessage = message;
		if(TextUtils.isEmpty(errorMessage) && error != null) {
			errorMessage = error;
		}

		// No message without a status code or for internal server errors
		if(httpErrorCode == null || httpErrorCode == 500) {
			return null;
		}

		if(errors != null) {
			ArrayList<String> extraMessages = new ArrayList();
			for(String s2 : errors.keySet()) {
				JsonElement jsonItem = errors.get(s2);
				// Only array values are read, and only their primitive entries. Nested objects and
				// non-array values are skipped.
				if(jsonItem.isJsonArray()) {
					JsonArray jsonArray = errors.getAsJsonArray(s2);
					for(int i = 0; i < jsonArray.size(); i++) {
						JsonElement jsonElement = jsonArray.get(i);
						if(jsonElement.isJsonPrimitive()) {
							extraMessages.add(jsonElement.getAsString());
						}
					}
				}
			}

			if(StringUtil.sizeOf(extraMessages) > 0) {
				// For example, with status 422, message "The given data was invalid." and errors
				// {"email":["Email taken."]}, this step gives "The given data was invalid.\nEmail
				// taken.", and the step below reduces it to "Email taken.".
				errorMessage = (errorMessage == null ? "" : errorMessage + "\n") + StringUtil.joinIterable(extraMessages, "\n");
			}
		}

		// If message contains "The given data was invalid" just remove it
		if(errorMessage != null) {
			String replaceString = "The given data was invalid.";
			String replacedMessage = errorMessage.replace(replaceString, "").trim();
			// If nothing is left after removing the sentence, the original text is kept, so a
			// message that consists only of that sentence is still returned.
			if(replacedMessage.length() > 0) {
				errorMessage = replacedMessage;
			}
		}

		return errorMessage;
	}



}
