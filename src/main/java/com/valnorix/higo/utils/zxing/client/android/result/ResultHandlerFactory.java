/*
 * Turns a raw decoded barcode Result into a ResultHandler for the capture activity. ZXing's
 * ResultParser first classifies the raw text into a typed ParsedResult, then a switch on that type
 * picks the matching handler class.
 */
package com.valnorix.higo.utils.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.valnorix.higo.utils.zxing.client.android.CaptureActivity;

/**
 * Manufactories {@link ResultHandler}s based on the type of barcode being scanned.
 */
public final class ResultHandlerFactory {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static method.
     */
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {

        ParsedResult result = parseResult(rawResult);

        switch (result.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResultHandler(activity, result);
            case EMAIL_ADDRESS:
                return new EmailAddressResultHandler(activity, result);
            case PRODUCT:
                // Product, ISBN and text handlers also receive the raw Result, unlike the other
                // handlers, which get only the parsed form.
                return new ProductResultHandler(activity, result, rawResult);
            case URI:
                return new URIResultHandler(activity, result);
            case WIFI:
                return new WifiResultHandler(activity, result);
            case GEO:
                return new GeoResultHandler(activity, result);
            case TEL:
                return new TelResultHandler(activity, result);
            case SMS:
                return new SMSResultHandler(activity, result);
            case CALENDAR:
                return new CalendarResultHandler(activity, result);
            case ISBN:
                return new ISBNResultHandler(activity, result, rawResult);
            // Plain TEXT and every parsed type without its own case above end up here.
            default:
                return new TextResultHandler(activity, result, rawResult);
        }
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
