package evvirel.commons.util;

/**
 * 这个类是异常，并包含代码字段用于标识异常。
 */
public class CodeException extends Exception
{
	private static final long serialVersionUID = 1L;
	private String code = null;
	private Object data = null;
	/**
	 * 构造函数，code不能为空。
	 * <br/>
	 * 此异常的{@linkplain #getLocalizedMessage()}函数将返回<code>null</code>。
	 * 
	 * @param code 异常的代码。
	 */
	public CodeException(String code)
	{
		super();
		// The check can only follow super(); a null code throws, so getCode never returns null.
		if(code == null)
		{
			throw new NullPointerException();
		}
		this.code = code;
	}
	
	/**
	 * 构造函数，code不能为空。
	 * 
	 * @param code 异常的代码。
	 * @param detailMessage 异常的详细消息。
	 */
	public CodeException(String code, String detailMessage)
	{
		super(detailMessage);
		
		if(code == null)
		{
			throw new NullPointerException();
		}
		
		this.code = code;
	}
	

	public CodeException(String code, String detailMessage, Object data)
	{
		super(detailMessage);
		
		if(code == null)
		{
			throw new NullPointerException();
		}
		
		this.code = code;
		// Only this constructor sets data; every other constructor leaves getData returning null.
		this.data = data;
	}

	/**
	 * 构造函数，包装另一个异常，code不能为空，detailMessage由getLocalizedMessage()所指定。
	 * 
	 * @param code 异常的代码。
	 * @param cause 包装的异常类。
	 */
	public CodeException(String code, Throwable cause)
	{
		// With a cause, Throwable derives the detail message from cause.toString().
		super(cause);
		
		if(code == null)
		{
			throw new NullPointerException();
		}
		
		this.code = code;
	}
	
	/**
	 * 构造函数，包装另一个异常，code不能为空。
	 * 
	 * @param code 异常的代码。
	 * @param detailMessage 原始异常详细消息。
	 * @param cause 原始异常或为空。
	 */
	public CodeException(String code, String detailMessage, Throwable cause)
	{
		super(detailMessage, cause);
		
		if(code == null)
		{
			throw new NullPointerException();
		}
		
		this.code = code;
	}

	/**
	 * 返回异常代码。
	 * 
	 * @return code
	 */
	public String getCode()
	{
		return code;
	}

	/**
	 * 获取异常的数据字段
	 * @return 异常的数据字段
	 */
	public Object getData()
	{
		return data;
	}

	public String getCodeAndMessage()
	{
		// A null message becomes empty, e.g. code "E1" with no message gives "[code:E1]".
		return StringUtilities.toStringWhenNull(getLocalizedMessage(), "") + "[code:" + code + "]";
	}
	   
	/**
	 * 返回异常的string表示。
	 * <br/>
	 * 返回结果包含异常类名。
	 * 
	 * @return string表示。
	 */
	@Override
	public String toString()
	{
		String str = getClass().getName();
		// Prints the code in place of the usual message, e.g. "pkg.CodeException: msg[code:E1]".
		return str + ": " + getCodeAndMessage();
	}
}
