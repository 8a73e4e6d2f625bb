package evvirel.commons.util;

/**
 * 这个类是运行时异常，并包含代码字段用于标识异常。
 */
public class CodeRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = 1L;
	private String code = null;

	/**
	 * 构造函数，code不能为空。
	 * <br/>
	 * 此异常的{@linkplain #getLocalizedMessage()}函数将返回<code>null</code>。
	 * 
	 * @param code 异常的代码。
	 */
	public CodeRuntimeException(String code)
	{
		super();
		// super() must come first, so the null check follows it; getCode never returns null.
		if (code == null)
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
	public CodeRuntimeException(String code, String detailMessage)
	{
		super(detailMessage);

		if (code == null)
		{
			throw new NullPointerException();
		}

		this.code = code;
	}

	/**
	 * 构造函数，包装另一个异常，code不能为空，detailMessage由getLocalizedMessage()所指定。
	 * 
	 * @param code 异常的代码。
	 * @param cause 包装的异常类。
	 */
	public CodeRuntimeException(String code, Throwable cause)
	{
		// With a cause, the detail message comes from cause.toString().
		super(cause);

		if (code == null)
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
	public CodeRuntimeException(String code, String detailMessage, Throwable cause)
	{
		super(detailMessage, cause);

		if (code == null)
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

	public String getCodeAndMessage()
	{
		// A null message becomes empty, e.g. code "E1" alone gives "[code:E1]".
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
		return str + ": " + getCodeAndMessage();
	}
}
