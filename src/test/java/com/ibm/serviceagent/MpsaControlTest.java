package com.ibm.serviceagent;

import java.lang.reflect.Field;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Verifies the MpsaControl class contents, etc.
 */
public class MpsaControlTest extends TestCase
{
    // Expected number of declared fields in MpsaControl class.
    // To be updated if more fields added (with the exception of
    // "serializableVersion" static final property used for Serializable
    // implementations).
    //
    int expNumOfFields = 4;

    /**
     * Constructor.
     * 
     * @param arg0
     */
    public MpsaControlTest(String arg0)
	{
        super(arg0);
    }

    /**
     * Runs the tests of this class with the text UI runner.
     */
    public static void main(String[] args)
	{
        // The class literal is resolved once through loadClass and cached in mpsaControlTestClass;
        // later calls reuse the cached value.
        TestRunner.run(mpsaControlTestClass == null ? mpsaControlTestClass = loadClass("com.ibm.serviceagent.MpsaControlTest") : mpsaControlTestClass);
    }

    /**
     * Sets up the test fixture.
     * 
     * Called before every test case method.
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Tears down the test fixture.
     * 
     * Called after every test case method.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Test that the values within MpsaControl are correct
     */
    public void testValues()
	{
		MpsaControl mc = null;

		try
		{
			mc = new MpsaControl();
			System.out.println("MpsaControl: " + mc);
		}
		catch (Exception e)
		{
			Assert.fail("Could not instantiate MpsaControl");
		}

		// If construction failed, Assert.fail has already thrown, so mc is never null here.
		checkFieldCount(mc);
	}

    /**
     * Checks the number of declared fields and compares with that expected.
     */
	private void checkFieldCount(Object obj)
	{
		Class c = obj.getClass();
		// getDeclaredFields counts every field declared by the class itself, static or not,
		// private included, but none inherited; serialVersionUID is left out of the count.
		Field[] fields = c.getDeclaredFields();
		int count = 0;
		for (int i = 0; i < fields.length; i++)
		{
			if (!"serialVersionUID".equals(fields[i].getName()))
			{
				count++;
			}
		}

		Assert.assertEquals(c.getName() + " field count mismatch"
				, expNumOfFields, count);
	}

    /**
     * Cache for the test class object, filled lazily by main.
     */
    static Class mpsaControlTestClass;

    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String className)
	{
        try
		{
            return Class.forName(className);
        }
		catch (ClassNotFoundException e)
		{
            // A checked ClassNotFoundException becomes an unchecked error, so callers need no
            // throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} // end class MpsaControlTest
