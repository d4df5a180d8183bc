package bralaRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Forward-only readers for quoted values and tags. Every method consumes what it reads.
 */
final public class WWWUtilities
{
  private WWWUtilities()
  {
  }

  /**
   * Case-insensitive search that consumes the stream through the end of the match. The pattern
   * must be non-empty or charAt(0) throws. A '*' marks the index a mismatch falls back to at the
   * least, and that index is 0 before any '*'. A trailing '*' succeeds without reading. Reaching
   * EOF throws.
   */
  public static void findStringInStream(String searchString, InputStream theStream) throws IOException, WWWUtilitiesException
  {
    int nextInt;
    char nextChar;
    boolean Searching;
    int Index;
    int SubIndex;
    boolean Found;

    Index = 0;
    SubIndex = 0;
    Searching = true;
    Found = false;
    // Each byte is cast to a char and uppercased too, so the match ignores case.
    searchString = searchString.toUpperCase( );
    while (Searching)
    {
      if (searchString.charAt(Index) == '*'){       // Begin point for substring match
        Index++;
        SubIndex = Index;
        if (Index == searchString.length())   {    // If we got to the end, then
          Searching = false;                       // flag the match was found
          Found = true;
          }
        }
      else    {                                    // Otherwise, try to match char
        nextInt = theStream.read( );
        if (nextInt == -1)   {                            // flag the match was not
          Searching = false;                       // found
          }
        else   {
          nextChar = (char) nextInt;
          nextChar= Character.toUpperCase(nextChar);      // Check if matches at index
          if (nextChar == searchString.charAt(Index))   {
            Index++;
            if (Index == searchString.length())   {
              Searching = false;
              Found = true;
              }
            }
          else
            Index = fallBack(searchString, SubIndex, Index, nextChar);
          }
        }
      }

    if (!Found)
    {
      throw new WWWUtilitiesException();
    }
  }


  /**
   * Where a match fails at index on the byte next: the bytes read since subIndex are the pattern's
   * own up to index, then next, so the match goes on after the longest of their ends that starts
   * the pattern again at subIndex, and a byte that starts the real match is not lost.
   */
  private static int fallBack(String pattern, int subIndex, int index, char next)
  {
    String read = pattern.substring(subIndex, index) + next;
    for (int start = 1; start < read.length(); start++)
      if (pattern.startsWith(read.substring(start), subIndex))
        return subIndex + read.length() - start;
    return subIndex;
  }


  /**
   * Same search as findStringInStream and it still consumes bytes. Only the failure signal
   * differs: it returns false instead of throwing.
   */
  public static boolean peakStringInStream(String searchString, InputStream theStream) throws IOException  {
    int nextInt;
    char nextChar;
    boolean Searching;
    int Index;
    int SubIndex;
    boolean Found;

    Index = 0;
    SubIndex = 0;
    Searching = true;
    Found = false;
    searchString = searchString.toUpperCase( );
    while (Searching)   {
      if (searchString.charAt(Index) == '*')   {       // Begin point for substring match
        Index++;
        SubIndex = Index;
        if (Index == searchString.length())   {    // If we got to the end, then
          Searching = false;                       // flag the match was found
          Found = true;
          }
        }
      else    {                                    // Otherwise, try to match char
        nextInt = theStream.read( );
        if (nextInt == -1)   {                            // flag the match was not
          Searching = false;                       // found
          }
        else   {
          nextChar = (char) nextInt;
          nextChar= Character.toUpperCase(nextChar);      // Check if matches at index
          if (nextChar == searchString.charAt(Index))   {
            Index++;
            if (Index == searchString.length())   {
              Searching = false;
              Found = true;
              }
            }
          else
            Index = fallBack(searchString, SubIndex, Index, nextChar);
          }
        }
      }

        if (!Found)
          return false;
        else
          return true;
    }


  /**
   * Markup is skipped before and during the match, so "ab" matches "a<b>b". The '<' is pushed back
   * so that skipHtmlTags sees the tag's opening.
   */
  public static void findStringInHtmlContent(String target, PushbackInputStream ins) throws IOException, WWWUtilitiesException
  // Find first occurrence of string, skipping any html markup
  {
    int nextInt;
    char nextChar;
    boolean Searching;
    int Index;
    int SubIndex;
    boolean Found;

    Index = 0;
    SubIndex = 0;
    Searching = true;
    Found = false;
    target = target.toUpperCase( );
    skipHtmlTags(ins);
    while (Searching)
    {
      if (target.charAt(Index) == '*'){       // Begin point for substring match
        Index++;
        SubIndex = Index;
        if (Index == target.length())   {    // If we got to the end, then
          Searching = false;                       // flag the match was found
          Found = true;
          }
        }
      else    {                                    // Otherwise, try to match char
        nextInt = ins.read( );
        if (nextInt == -1)   {                            // flag the match was not
          Searching = false;                       // found
          }
        else   {
		      nextChar = (char) nextInt;
          if (nextChar == '<')   {      // found start of an html tag
          // Push the tag back on stream
            ins.unread(nextInt);
          // Now skip past the tag
            skipHtmlTags(ins);
            }
          else {
          // Otherwise, check if matches at index
            nextChar= Character.toUpperCase(nextChar);
            if (nextChar == target.charAt(Index))   {
              Index++;
              if (Index == target.length())   {
                Searching = false;
                Found = true;
                }
              }
            else
              Index = fallBack(target, SubIndex, Index, nextChar);
            }
          }
        }
      }

    if (!Found)
    {
      throw new WWWUtilitiesException();
    }
  }

  /**
   * Whitespace is skipped first. Letters and digits are collected, and the first other char is
   * pushed back. A token cut off by EOF throws even if it is non-empty. A leading non-alphanumeric
   * char yields "".
   */
  public static String readToken(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Read a token until hit a non-alphanumeric char. White space is skipped first.

    int nextInt;
    char nextChar;
    boolean Searching;
    String token;

    token = "";
    Searching = true;

    skipWhiteSpace(pbIS);

    while (Searching)   {
	nextInt = pbIS.read();
	if (nextInt == -1)    {
		throw new WWWUtilitiesException();
		}
	else	{
		nextChar = (char) nextInt;
		if (Character.isLetterOrDigit(nextChar))   {
			token += nextChar;
			}
		else   {
			Searching = false;
			pbIS.unread(nextInt);
			}
		}
	}

    return token;

    }


  /**
   * The text after '<' goes through readToken, so "< a" gives "a" and "</p>" gives "".
   */
  public static String beginTag(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Skip past the next '<', then read the tag type token and return it.

    findStringInStream("<", pbIS);
    return readToken(pbIS);

  }


  /**
   * Consumes tags, spaces, CR, LF and stray '>' until some other char appears, which is pushed
   * back. A '<' inside a tag raises the depth, so "<a<b>>" is one tag. EOF ends the skip without
   * an exception.
   */
  public static void skipHtmlTags(PushbackInputStream ins) throws IOException, WWWUtilitiesException   {
      int nextInt;
      char nextChar;
      boolean Skipping;

      boolean Inside;
      boolean EndOfFile;
      int nestedLevel;

      Skipping = true;
      Inside = false;       // true if in the middle of an html tag.
      EndOfFile = false;
      nestedLevel = 0;      // keeps track of the number of levels of nested html tags.

      while (Skipping) {
          nextInt = ins.read( );
          if (nextInt == -1)   {                    // flag for end of file
              Skipping = false;
              EndOfFile = true;
              }
          else if (Inside)    {               // inside an html tag
                  if ((char) nextInt == '<')  {     // check for start of tag
                      nestedLevel++;
                      }
                      else if ((char) nextInt == '>')    {  // check for end of tag
                          nestedLevel--;
                              if (nestedLevel == 0)  {
                                  Inside = false;      // found end of tag
                                  }
                              }
              }
          else  {                         // outside html tag
              nextChar = (char) nextInt;
              switch (nextChar)  {
                  case '<':     Inside = true;      // found start of tag
                      nestedLevel++;
                      break;
                  case ' ':
                  case '\n':
                  case '\r':
                  case '>':
                      break;
                  default:      // found any other character
                      ins.unread(nextChar);
                      Skipping = false;
                      break;
                  }
              }
          }
      }


/**
 * Any chars before the first digit or '-' are discarded. Commas are dropped, so `1,427.5"` gives
 * 1427.5 and the '"' is pushed back. EOF before the first digit throws, but EOF after it ends the
 * number normally.
 */
public static float readFloat(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Read in a floating point number in the stream.

    int nextInt;
    char nextChar;
    boolean Reading;
    String floatString;

    boolean Error;
    boolean EOF;
    boolean Period;


    floatString = "";
    Reading = true;
    Error = false;
    EOF = false;
    Period = false;

    // Look for first digit or '-' char.
    nextInt = pbIS.read();
    Error = (nextInt == -1);
    nextChar = (char) nextInt;
    while (!Error && !(Character.isDigit(nextChar)) && !(nextChar == '-'))  {
	nextInt = pbIS.read();
	Error = (nextInt == -1);
        nextChar = (char) nextInt;
	}

    if (!Error)   {
        floatString += nextChar;   // first digit or '-'

      nextInt = pbIS.read();
      EOF = (nextInt == -1);
      nextChar = (char) nextInt;
      while (Reading && !EOF)  {
          if (Character.isDigit(nextChar))
            floatString += nextChar;
          else {
              if (!Period && nextChar == '.')  {
                floatString += nextChar;
                Period = true;
                }
              else if (nextChar == '-')
                  floatString += nextChar;
              else if (nextChar == 'E' || nextChar == 'e')
                  floatString += nextChar;  // exponent notation
              else if (nextChar == ',')
                ;
              else   {
                pbIS.unread(nextInt);  // push char back on
                Reading = false;
                }
            }
          if (Reading)   {
              nextInt = pbIS.read();
              EOF = (nextInt == -1);
              nextChar = (char) nextInt;
              }
            }
        }

    if (Error)
      throw new WWWUtilitiesException();
    return (Float.valueOf(floatString)).floatValue();
    }



/**
 * Needs an opening quote, optional spaces, the number, optional spaces, then a closing quote.
 */
public static float readQuotedFloat(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Read in a quoted floating point number in the stream.
// Format is "0.427776623".
// May have comma in number as in 1,427 for non-scientific notation.

    float theFloat;

    beginRead(pbIS);
    theFloat = readFloat(pbIS);
    endRead(pbIS);

    return theFloat;
  }



/**
 * No chars are skipped, so a leading non-digit leaves an empty string, and Integer.valueOf throws
 * NumberFormatException. The same happens beyond the int range. EOF throws even after digits.
 */
public static int readInt(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Read in an integer  in the stream.

    int nextInt;
    char nextChar;
    boolean Reading;
    String intString;

    boolean Error;
    boolean EOF;
    boolean Minus;


    intString = "";
    Reading = true;
    Error = false;
    EOF = false;
    Minus = false;

    while (Reading)   {
      nextInt = pbIS.read();
      if (nextInt == -1)   {
        Error = true;
        Reading = false;
        }
      else   {
        nextChar = (char) nextInt;
        if (Character.isDigit(nextChar))
            intString += nextChar;
        else
          if (!Minus && nextChar == '-')   {
            intString += nextChar;   // minus sign
            Minus = true;
            }
          else   {
            pbIS.unread(nextInt);
            Reading = false;
            }
          // Set after the first char read, so '-' is accepted only in first position: "-12" works,
          // "1-2" stops at '-'.
          Minus = true;
          }
        }

    if (Error)
      throw new WWWUtilitiesException();

    return Integer.valueOf(intString).intValue();
    }



public static int readQuotedInt(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException   {

// Read in a quoted integer  in the stream.
// Format is  "12".

    int theInt;

    beginRead(pbIS);
    theInt = readInt(pbIS);
    endRead(pbIS);

    return theInt;
  }


/**
 * There is no escape, so the first '"' after the opening one ends the string. EOF before it
 * throws.
 */
public static String readString(PushbackInputStream ins) throws IOException, WWWUtilitiesException
{
// Skip to a double quote, then read chars until the next double quote.
// Converts the bytes to UTF8.

  boolean error = false;
  boolean reading = true;

  ByteArrayOutputStream buf = new ByteArrayOutputStream();

 // First skip past the first double quote.
  skipUntil('"', ins);

// Then read in the string until the next double quote.

  char nextChar;
  int nextInt;

  while (reading)
  {
    nextInt = ins.read();

    if (nextInt == -1)
    {
      error = true;
      reading = false;
    }
    else
    {
      nextChar = (char) nextInt;

      if (nextChar == '"')  // found end of string
      {
        reading = false;
      }
      else if (Character.isDefined(nextChar))
      {
        // Writes the low byte, which is the byte read, so multi-byte UTF-8 text decodes intact.
        buf.write(nextChar);
      }
      else  // bad character
      {
        error = true;
        reading = false;
      }
    }
  }

  if (error)
    throw new WWWUtilitiesException();

  return new String(buf.toByteArray(), "UTF8");
}



/**
 * Matches TRUE or FALSE case-insensitively between quotes. Reading stops at the first char that
 * matches neither, and endRead then throws on leftovers such as "TRUEX".
 */
public static boolean readBoolean(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException
{
    int nextInt;
    char nextChar;
    boolean Searching;
    int Index;
    boolean trueFound, falseFound;

    Index = 0;
    Searching = true;
    trueFound = false;
    falseFound = false;

    String trueString = "TRUE";
    String falseString = "FALSE";

    beginRead(pbIS);
    while (Searching)
    {
      nextInt = pbIS.read();
      if (nextInt == -1)
        Searching = false;                       // end of stream
      else
      {
        nextChar = (char) nextInt;
        nextChar= Character.toUpperCase(nextChar);      // Check if matches at index
        if (Index <= trueString.length()-1 && nextChar == trueString.charAt(Index))
        {
          Index++;
          if (Index == trueString.length())
          {
            trueFound = true;
            Searching = false;
          }
        }
        else if (Index <= falseString.length()-1 && nextChar == falseString.charAt(Index))
        {
          Index++;
          if (Index == falseString.length())
          {
            falseFound = true;
            Searching = false;
          }
        }
        else  // bad character
          Searching = false;
      }
    }

    // either true or false should have been found.
    if ((!trueFound && !falseFound) || (trueFound && falseFound))
      throw new WWWUtilitiesException();
    else
    {
      endRead(pbIS);
      return trueFound;
    }
  }



/**
 * A stream that ends inside whitespace throws. The first non-white char is pushed back.
 */
public static void skipWhiteSpace(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException
{
// Skip past white space chars until find a non white space char.

  boolean skipping = true;
  boolean error = false;

  int nextInt;
  char nextChar;

  while (skipping)
  {
    nextInt = pbIS.read();

    if (nextInt == -1)
    {
      error = true;
      skipping = false;
    }
    else if (Character.isDefined(nextChar = (char) nextInt))
    {
      if (!Character.isWhitespace(nextChar))
      {
        skipping = false;
        pbIS.unread(nextInt);
      }
    }
    else
    {
      error = true;
      skipping = false;
    }
  }

  if (error)
    throw new WWWUtilitiesException();
}


/**
 * Consumes through theChar. At EOF, (char)-1 is 0xFFFF, which Character.isDefined rejects, so the
 * loop also ends there.
 */
public static void skipUntil(char theChar, InputStream theStream) throws IOException, WWWUtilitiesException
{
  // Skip past chars until find the char.

  boolean skipping = true;
  boolean error = false;

  int nextInt;
  char nextChar;

  while (skipping)
  {
    nextInt = theStream.read();

    if (nextInt == -1)
    {
      error = true;
      skipping = false;
    }
    if ( (nextChar = (char) nextInt) == theChar )
    {
      skipping = false;
    }
    if ( !Character.isDefined(nextChar) )
    {
      skipping = false;
      error = true;
    }
  }

  if (error)
  {
    throw new WWWUtilitiesException();
  }
}

/**
 * Leaves the stream at the first non-white char after the opening quote.
 */
public static void beginRead(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException
{
  skipUntil('"',pbIS);
  skipWhiteSpace(pbIS);
}

/**
 * Whitespace may precede the closing quote. The quote is consumed, and anything else throws.
 */
public static void endRead(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException
{
  skipWhiteSpace(pbIS);
  int nextInt = pbIS.read();

  if (nextInt != -1 && (((char) nextInt) == '"'))
  // all is ok.
  {

  }
  else  // did not find the "
    throw new WWWUtilitiesException();
}

}
