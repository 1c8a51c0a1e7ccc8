/*
 * Holds a model's creator family name, given name, organization and e-mail, plus created and
 * modified date strings, all starting as empty strings. Static helpers convert timestamps between
 * a W3CDTF-style form (date, "T", time) and a "yyyy-MM-dd HH:mm:ss" display form. checkDateExist
 * first normalizes its input through getStandardDateStrFromW3CDTF, then validates and zero-pads
 * it. changeToW3CDTF maps that display form back by turning spaces into "T". Other helpers report
 * whether the creator fields, the date fields, or both are blank.
 */
package jp.garsaza.celldesigner;

import java.util.Calendar;
import java.util.Date;

public class ModelDescription
{
    /**
     * The setters accept null, and the blank checks below treat null and whitespace-only values
     * alike.
     */
    private String strCreatorFamilyName = "";
    private String strCreatorGivenName = "";
    private String strCreatorOrganization = "";
    private String strCreatorEMAIL = "";
    private String strFileCreatedDate = "";
    private String strFileModifiedDate = "";
    public String getCreatorFamilyName()
    {
        return strCreatorFamilyName;
    }
    public void setCreatorFamilyName(String familyName)
    {
        strCreatorFamilyName = familyName;
    }
    public String getCreatorGivenName()
    {
        return strCreatorGivenName;
    }
    public void setCreatorGivenName(String givenName)
    {
        strCreatorGivenName = givenName;
    }
    public String getCreatorOrganization()
    {
        return strCreatorOrganization;
    }
    public void setCreatorOrganization(String organization)
    {
        strCreatorOrganization = organization;
    }
    public String getCreatorEMAIL()
    {
        return strCreatorEMAIL;
    }
    public void setCreatorEMAIL(String email)
    {
        strCreatorEMAIL = email;
    }
    public String getFileCreatedDate()
    {
        return strFileCreatedDate;
    }
    public void setFileCreatedDate(String createdDate)
    {
        strFileCreatedDate = createdDate;
    }
    public String getFileModifiedDate()
    {
        return strFileModifiedDate;
    }
    public void setFileModifiedDate(String modifiedDate)
    {
        strFileModifiedDate = modifiedDate;
    }
    /**
     * Accepts only date, "T", time with one or two digits for month, day, hour, minute and second,
     * optionally ending in z or Z, which is cut off; fractional seconds, zone offsets or null give
     * "".
     */
    public static final String getStandardDateStrFromW3CDTF(String strInput)
    {
        String returnValue = "";
        if(strInput == null)
        {
            return returnValue;
        }
        // Trimming first keeps surrounding whitespace from failing both patterns.
        String strW3cDate = strInput.trim();
        if(strW3cDate.matches("(\\d{4})-(\\d{1,2})-(\\d{1,2})T(\\d{1,2}):(\\d{1,2}):(\\d{1,2})"))
        {
            return strW3cDate;
        }
        else if(strW3cDate.matches("(\\d{4})-(\\d{1,2})-(\\d{1,2})T(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(z|Z)"))
        {
            return strW3cDate.substring(0,strW3cDate.length() - 1);
        }
        else
        {
            return returnValue;
        }
    }
    public static final String checkDateExist(String strInput)
    {
        String strStandardDate = getStandardDateStrFromW3CDTF(strInput);
        // An empty result means the input matched neither accepted pattern.
        if(strStandardDate == null || strStandardDate.equals("") || strStandardDate.length() < 4)
        {
            return null;
        }
        // Month, day and time default to 1 and 0 in case a part is absent.
        int iYear = 0,iMonth = 1,iDay = 1;
        int iHour = 0,iMinute = 0,iSecond = 0,iMisSecond = 0;
        String[]items = strStandardDate.split("T");
        if(items == null || items.length == 0)
        {
            return null;
        }
        String[]itemsDate = items[0].split("-");
        if(itemsDate == null || itemsDate.length == 0)
        {
            return null;
        }
        // The pattern has already ensured these parts are ASCII digits, so parseInt gets only
        // short digit runs.
        iYear = Integer.parseInt(itemsDate[0]);
        if(itemsDate.length >= 2)
        {
            iMonth = Integer.parseInt(itemsDate[1]);
        }
        if(itemsDate.length >= 3)
        {
            iDay = Integer.parseInt(itemsDate[2]);
        }
        if(items.length >= 2)
        {
            String[]itemsTime = items[1].split(":");
            if(itemsTime != null || itemsTime.length > 0)
            {
    
                iHour = Integer.parseInt(itemsTime[0]);
                if(itemsTime.length >= 2)
                {
                    iMinute = Integer.parseInt(itemsTime[1]);
                }
                if(itemsTime.length >= 3)
                {
                    if(itemsTime[2]!=null)
                    {
                        // Seconds are parsed as a double and truncated toward zero.
                        iSecond= (int)(Double.parseDouble(itemsTime[2]));
                    }
                }
            }
        }
        // Years outside 1900 to 2050 are rejected outright.
        if(iYear < 1900 || iYear > 2050)
        {
            return null;
        }
        if(iMonth < 1 || iMonth > 12)
        {
            return null;
        }
        if(iDay < 1 || iDay > 31)
        {
            return null;
        }
        if(iMonth == 4 || iMonth == 6 || iMonth == 9 || iMonth == 11)
        {
            if(iDay > 30)
            {
                return null;
            }
        }
        else if(iMonth == 2)
        {
            // Gregorian leap rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100
            // but not 400), 2004 is (divisible by 4), so February allows 29 or 28 days.
            if((iYear % 100 == 0 && iYear % 400 == 0) || ((iYear % 100 != 0) && (iYear % 4 == 0)))
            {
                if(iDay > 29)
                {
                    return null;
                }
            }
            else
            {
                if(iDay > 28)
                {
                    return null;
                }
            }
        }
        if(iHour < 0 || iHour > 23)
        {
            return null;
        }
        if(iMinute < 0 || iMinute >59)
        {
            return null;
        }
        if(iSecond < 0 || iSecond > 59)
        {
            return null;
        }
        // Builds "yyyy-MM-dd HH:mm:ss", zero-padding single digits; for example month 3, day 7,
        // hour 9, minute 5, second 0 gives "-03-07 09:05:00" after the year.
        String strDate = iYear + "-";
        if(iMonth < 10)
        {
            strDate += "0" + iMonth + "-";
        }
        else
        {
            strDate += iMonth + "-";
        }
        if(iDay < 10)
        {
            strDate += "0" + iDay + " ";
        }
        else
        {
            strDate += iDay + " ";
        }
        if(iHour < 10)
        {
            strDate += "0" + iHour +":";
        }
        else
        {
            strDate += iHour +":";
        }
        if(iMinute < 10)
        {
            strDate += "0" + iMinute + ":";
        }
        else
        {
            strDate += iMinute + ":";
        }
        if(iSecond < 10)
        {
            strDate += "0" + iSecond;
        }
        else
        {
            strDate += iSecond;
        }
        try
        {
            // A non-lenient Calendar rechecks the fields: reading them back forces validation,
            // which throws on impossible values, and any exception or mismatch returns null.
            Calendar cld = Calendar.getInstance();
            cld.setLenient(false);
            cld.set(iYear, iMonth - 1, iDay, iHour,iMinute,iSecond);
            if(cld.get(Calendar.YEAR) != iYear || 
                    cld.get(Calendar.MONTH) != iMonth - 1 ||
                    cld.get(Calendar.DATE) != iDay ||
                    cld.get(Calendar.HOUR_OF_DAY) != iHour ||
                    cld.get(Calendar.MINUTE) != iMinute ||
                    cld.get(Calendar.SECOND) != iSecond)
            {
                return null;
            }
        }
        catch(Exception e)
        {
            return null;
        }
    
        return strDate;
    }
    /**
     * Formats the given Date, or the current time when input is null, in the default time zone
     * with no zone suffix. Unquoted letters in a SimpleDateFormat pattern are reserved, so a "*"
     * separator is swapped for "T" afterwards. The result matches the first pattern
     * getStandardDateStrFromW3CDTF accepts.
     */
    public static final String getCurrentTimeChangeToW3CDTF(Date input)
    {
        Date date = new Date();
        if(input != null)
        {
            date = input;
        }
        java.text.SimpleDateFormat df = 
            new java.text.SimpleDateFormat("yyyy-MM-dd*HH:mm:ss");
        String temp = df.format(date);
        
        String rtn = temp.replace("*", "T");
    
        return rtn;
    }
    public static final String changeToW3CDTF(String input)
    {
        if(input == null)
        {
            return null;
        }
        // Every space becomes "T", so the "yyyy-MM-dd HH:mm:ss" output of checkDateExist returns
        // to W3CDTF form; null passes through as null.
        String rtn = input.replace(" ","T");
        return rtn;
    }
    public static final boolean isThisDataCanSeemAsNull(ModelDescription input)
    {
        if(input == null)
        {
            return true;
        }
        // True when input is null or when both the creator group and the date group are blank.
        if(isCreatorDescriptionOfThisDataCanSeemAsNull(input) &&
                isCreatedModifiedDescriptionOfThisDataCanSeemAsNull(input) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public static final boolean isCreatorDescriptionOfThisDataCanSeemAsNull(ModelDescription input)
    {
        if(input == null)
        {
            return true;
        }
        // A field counts as filled when it is non-null and not blank after trimming; any one
        // filled creator field makes the result false.
        if((input.strCreatorFamilyName != null &&
                !input.strCreatorFamilyName.trim().equals("")) ||
                (input.strCreatorGivenName != null &&
                !input.strCreatorGivenName.trim().equals("")) ||
                (input.strCreatorOrganization != null &&
                !input.strCreatorOrganization.trim().equals(""))||
                (input.strCreatorEMAIL != null &&
                !input.strCreatorEMAIL.trim().equals("")))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    public static final boolean isCreatedModifiedDescriptionOfThisDataCanSeemAsNull(ModelDescription input)
    {
        if(input == null)
        {
            return true;
        }
        // Same rule as for the creator fields: either date filled means the dates are not blank.
        if((input.strFileCreatedDate != null &&
                !input.strFileCreatedDate.trim().equals(""))||
                (input.strFileModifiedDate != null &&
                !input.strFileModifiedDate.trim().equals("")))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
