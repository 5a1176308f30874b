/*
 * Models each tool kind as a singleton object nested two levels deep: a sealed category holds
 * objects that each carry an integer toolType and a SubType. The companion list collects these
 * objects by reflection, so a new object under a category shows up there without being registered
 * by hand.
 */
package com.game.sdk.model.seal

sealed class GameTool(val toolType: Int, val subType: SubType? = null) {
    /**
     * Tells a tool taken from the GMT column of the spreadsheet apart from the rest; every object
     * shown sets it, though GameTool allows null.
     */
    enum class SubType(){
        //excel表上的GMT提供的工具
        GMT,
        //excel表的其他
        NORMAL
    }

    sealed class Stimulation(toolType: Int, subType: SubType?) : GameTool(toolType, subType){

        /**
         * GMT提供的刺激玩法工具类型
         */
        object GmtStimulation : Stimulation(5, SubType.GMT)

        /**
         * 普通刺激玩法工具
         */
        object NormalStimulation : Stimulation(2, SubType.NORMAL)
    }

    sealed class Accelerator(toolType: Int, subType: SubType?) : GameTool(toolType, subType){
        /**
         * GMT提供的加速器工具
         */
        object GmtAccelerator : Accelerator(4, SubType.GMT)

        /**
         * 普通加速器工具
         */
        object NormalAccelerator : Accelerator(3, SubType.NORMAL)
    }

    /**
     * 画中画工具
     */
    sealed class Pip(toolType: Int, subType: SubType?) : GameTool(toolType, subType){

        /**
         * GMT提供的画中画工具
         */
        object GmtPip : Pip(7, SubType.GMT)

    }

    /**
     * afk工具
     */
    sealed class Afk(toolType: Int, subType: SubType?) : GameTool(toolType, subType){

        /**
         * GMT提供的afk工具
         */
        object GmtAfk : Afk(6, SubType.GMT)

    }

    /**
     * 录屏工具
     */
    sealed class RecordScreen(toolType: Int, subType: SubType?) : GameTool(toolType, subType){

        /**
         * GMT提供的录屏工具
         */
        object GmtRecordScreen : RecordScreen(8, SubType.GMT)

    }

    companion object {
        /**
         * 获取所有GameTool类型工具
         */
        val allGameToolInstance : List<GameTool> by lazy {
            // Walks exactly two levels, categories and then their sealed subclasses, so an object
            // placed directly under GameTool or nested deeper is not collected; the list is built
            // once, on first access.
            GameTool::class.sealedSubclasses.flatMap {
                it.sealedSubclasses
            }.mapNotNull {
                it.objectInstance
            }
        }
    }
}
