package eu.ec.dgempl.eessi.rina.commons.date;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JsonParser uses custom format on unmarshalling and does not allow more than one date format. This class created to deserialize a date string with given formats in order.
 */
public class RinaDateDeserializer extends DateDeserializers.DateDeserializer {

	private static Logger logger = LogManager.getLogger(RinaDateDeserializer.class);

	private static final long serialVersionUID = 1L;

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		if (_customFormat != null) {
			super._parseDate(jp, ctxt);
		}

		JsonToken t = jp.getCurrentToken();
		if (t == JsonToken.VALUE_STRING) {
			String value = null;

			try {
				// if string, non-numeric, try to coerce:
				value = jp.getText().trim();
				// Tries the pattern with milliseconds first, then the one without; the first that
				// parses wins.
				return DateUtils.parseDate(jp.getText(), new String[] { DateHelper.ISO_DATE_FORMAT, DateHelper.ISO_DATE_FORMAT_NO_MILLIS });
			} catch (ParseException e) {
				// Failure is only logged at debug level; control falls through to the default
				// parsing below, which may still accept the value or throw.
				logger.debug("Could not deserialize the date value [{}] by any of the defined formats [{}, {}]", value, DateHelper.ISO_DATE_FORMAT, DateHelper.ISO_DATE_FORMAT_NO_MILLIS);
			}
		}

		// Non-string tokens, such as numeric timestamps, go straight to the inherited handling.
		return this._parseDate(jp, ctxt);
	}

}
