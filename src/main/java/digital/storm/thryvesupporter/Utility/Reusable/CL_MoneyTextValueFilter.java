package digital.storm.thryvesupporter.Utility.Reusable;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import java.util.StringTokenizer;

/**
 * Accepts unsigned decimals with at most _Digits places. The accepted insert is returned with the
 * "R " prefix and its integer digits grouped in threes by spaces.
 */
public class CL_MoneyTextValueFilter extends DigitsKeyListener {

    private int _Digits;
    private String _Currency = "R ";

    public CL_MoneyTextValueFilter(int digits) {
        // No sign is allowed; a decimal point is allowed.
        super(false, true);
        _Digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return dlen-(i+1) + len > _Digits ? "" : (_Currency + PGetDecimalFormattedString(
                        String.valueOf(new SpannableStringBuilder(source, start, end))));
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen-dend) + (end-(i+1)) > _Digits)
                    return "";
                else
                    break;
            }
        }

        // if the dot is after the inserted part,
        // nothing can break
        return (_Currency + PGetDecimalFormattedString(String.valueOf(new SpannableStringBuilder(source, start, end))));
    }


    /**
     * Groups the integer part in threes: "1234567.89" gives "1 234 567.89". Only the first two
     * dot-separated tokens are kept.
     */
    public static String PGetDecimalFormattedString(String value)
    {
        String lstrTargetString = "";
        if (value == null || value.equalsIgnoreCase(""))
            return "";

        String lstrIntegerPart = value;
        String lstrDecimalPart = "";
            StringTokenizer lobjStringTokenizer = new StringTokenizer(value, ".");
            if (lobjStringTokenizer.countTokens() > 1) {
                lstrIntegerPart = lobjStringTokenizer.nextToken();
                lstrDecimalPart = lobjStringTokenizer.nextToken();
            }

        /* Initialize counting variables */
        int lintCount = 0;
        int lintDigitGroupingSize = 3;
        int lintDigitPosition = lstrIntegerPart.length()-1;

        // A trailing dot, as in "12." while typing, yields a single token. The whole value
        // therefore stays as the integer part, and the dot is kept at the end.
        if(lstrIntegerPart.charAt(lstrIntegerPart.length()-1) == '.') {
            lstrTargetString = ".";
            lintDigitPosition--;
        }
        for (int i = lintDigitPosition; i >= 0; i--) {
            if (lintCount == lintDigitGroupingSize) {
                lstrTargetString = " " + lstrTargetString;
                lintCount = 0;
            }
            lstrTargetString = lstrIntegerPart.charAt(i) + lstrTargetString;
            lintCount++;
        }

        if (lstrDecimalPart.length() > 0) {
            lstrTargetString = lstrTargetString + "." + lstrDecimalPart;
        }

        return lstrTargetString;
    }

    public String get_Currency() {
        return _Currency;
    }
}
