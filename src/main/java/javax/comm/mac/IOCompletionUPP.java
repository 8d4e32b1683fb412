package javax.comm.mac;

import com.apple.mrj.jdirect.CompletionRoutineNotifier;
import com.apple.mrj.macos.generated.MixedModeConstants;
import com.apple.mrj.macos.toolbox.UPPUtils;

public class IOCompletionUPP extends CompletionRoutineNotifier
	implements MixedModeConstants {

	// register-based completion routine with one parameter: four bytes (size code 3) in A0 (4)
	private static final int uppIOCompletionProcInfo= 
		2 | UPPUtils.REGISTER_ROUTINE_PARAMETER(1, 4, 3);

	/**
	 * IOParam passes itself here, the same object its Wait blocks on.
	 */
	public IOCompletionUPP(Object context) {
		super(uppIOCompletionProcInfo, context);
	}

	// The UPP for this object
	public final int getUPP() {
		// This value goes into the parameter block's ioCompletion field.
		return super.getPointer();
	}
}
