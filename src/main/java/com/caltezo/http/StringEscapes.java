package com.caltezo.http;

public class StringEscapes {
	
	
	public static String decodeUnicodeEscapes(String source)
	{
		try
		{
			int length = source.length();
			StringBuffer sb = new StringBuffer(length);
			for (int i = 0; i < length;) {
				char ch = source.charAt(i++);
				if (ch == '\\') {
					ch = source.charAt(i++);
					if (ch == 'u') {
						int value = 0;
						for (int limit = i + 4; i < limit;) {
							ch = source.charAt(i++);
							switch (ch) {

							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + ch - '0';
								break;

							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + ch - 'a';
								break;

							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + ch - 'A';
								break;

							default:
								throw new IllegalArgumentException(
										"Malformed   \\uxxxx   encoding.");
							}
						}
						sb.append((char) value);
					}
					else {
						if (ch == 't') {
							ch = '\t';
						} else if (ch == 'r') {
							ch = '\r';
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 'f') {
							ch = '\f';
						}
						sb.append(ch);
					}
				} else {
					sb.append(ch);
				}
			}
			return sb.toString();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	//将每个字符转为十六进制后拼接
	public static String encodeToHex(String str) 
	{
		StringBuffer hex=new StringBuffer();
		for(int i=0; i<str.length(); i++)
		{
			// Hex digits are not padded, so a newline gives a and A gives 41, and the output
			// cannot be split back per char.
			hex.append(""+ Integer.toHexString(str.charAt(i)));
		}
		return hex.toString();
	}
}
