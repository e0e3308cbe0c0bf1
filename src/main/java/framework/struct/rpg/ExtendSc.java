/*
 * Dispatches a script extension call on its first integer argument; command 0 reads a count at
 * index 1, then that many ids from index 2 on (for example, count 3 reads indexes 2, 3 and 4).
 */
package framework.struct.rpg;

import framework.script.ExtendScInterface;
import framework.script.Script;

public class ExtendSc implements ExtendScInterface
{

	public void execute(Script script)
	{
		int cmd = script.getIntValue(0);

		switch (cmd)
		{
		case 0:
			int sum = script.getIntValue(1);
			int[] ids = new int[sum];
			for (int i = 0; i < sum; i++)
				ids[i] = script.getIntValue(2 + i);
			break;
		}

	}

}
